// Stand-in for the library's controller linked to a menu host.
package control;

public final class Controller {
}
