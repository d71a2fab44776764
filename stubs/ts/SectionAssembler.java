// Stand-in for the media library's PSI section reader that feeds a section handler.
package ts;

public final class SectionAssembler {
    public Object handler;

    public SectionAssembler(Object handler) {
        this.handler = handler;
    }
}
