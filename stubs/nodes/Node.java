// Stand-in for the media library's weighted node.
package nodes;

public final class Node {
    public final int weight;

    public Node(int weight) {
        this.weight = weight;
    }
}
