/*
 * Turns a flat list of tree nodes into a tree. Nodes with an empty parent id become roots, the
 * rest are grouped by parent id, and children are attached to their parents recursively from the
 * roots down. The root list is returned as the result data, with every reached node marked opened.
 */
package kd.swc.hcss.business.handle.action;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.entity.tree.TreeNode;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

import org.apache.commons.collections.CollectionUtils;

public class TreeViewHandle implements IViewHandle{

    /**
     * 获取树视图
     * @param treeNodes 树集合
     * @return BaseResult<?> 业务返回
     */
    @Override
    public BaseResult<?> getTreeView(List<TreeNode> treeNodes) {
        // Only nodes reached from these roots through the parent map appear in the result.
        List<TreeNode> rootNodes = treeNodes.stream().filter(node -> SWCStringUtils.isEmpty(node.getParentid())).collect(Collectors.toList());
        // groupingBy does not accept null keys, so nodes without a parent id are skipped here
        Map<String, List<TreeNode>> childrenMap = treeNodes.stream().filter(node -> node.getParentid() != null).collect(Collectors.groupingBy(TreeNode::getParentid));
        this.buildTree(childrenMap, rootNodes);
        return BaseResult.success(rootNodes);
    }

    private void buildTree(Map<String, List<TreeNode>> childrenMap, List<TreeNode> rootNodes) {
        rootNodes.forEach(rootNode -> {
            // A node with no entry in the map gets null as its children, and recursion stops
            // there.
            List<TreeNode> treeNodes = childrenMap.get(rootNode.getId());
            rootNode.setIsOpened(true);
            rootNode.setChildren(treeNodes);
            if (!CollectionUtils.isEmpty(treeNodes)) {
                this.buildTree(childrenMap, treeNodes);
            }
        });
    }
}
