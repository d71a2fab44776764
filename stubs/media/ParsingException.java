// Stand-in for the media library's parser exception.
package media;

public class ParsingException extends Exception {
    public ParsingException(String message) {
        super(message);
    }
}
