// Stand-in for the media library's interface reporting a fixed mode.
package service;

public interface ModeProvider {
    int getMode();
}
