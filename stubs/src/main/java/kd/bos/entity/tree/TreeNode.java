// Stand-in for the host platform's tree node: id, parent id, children and opened state.
package kd.bos.entity.tree;

import java.util.List;

public class TreeNode {

    private final String parentid;
    private final String id;
    private boolean isOpened;
    private List<TreeNode> children;

    /**
     * The text argument is dropped here, while the platform's node keeps its text.
     */
    public TreeNode(String parentid, String id, String text) {
        this.parentid = parentid;
        this.id = id;
    }

    public String getParentid() {
        return parentid;
    }

    public String getId() {
        return id;
    }

    public boolean isIsOpened() {
        return isOpened;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }
}
