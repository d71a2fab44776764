// Stand-in for the appcompat menu builder.
package menu;

public class MenuBuilder {
}
