package com.pelmenix.webrtcclient.common.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the company tree (departments and their people) shown by TreeView. Each node holds its data,
 * its children, and the Renderer that draws it.
 */
public class TreeNode {

    private final Object data;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private Renderer renderer;
    private ContactProfile contact;
    private boolean selected;
    private boolean disabled;
    boolean expanded;

    public TreeNode(Object data) {
        this.data = data;
    }

    public static TreeNode createRoot() {
        TreeNode root = new TreeNode(null);
        root.expanded = true;
        return root;
    }

    public TreeNode setRenderer(Renderer renderer) {
        this.renderer = renderer;
        if (renderer != null) {
            renderer.node = this;
        }
        return this;
    }

    /** The renderer of this node (its view is the node's row plus its children). */
    public Renderer getTree() {
        return renderer;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public Object getData() {
        return data;
    }

    /** How many levels of nodes hang below this one: 0 while its children are not loaded yet. */
    public int getDepth() {
        int depth = 0;
        for (TreeNode child : children) {
            depth = Math.max(depth, child.getDepth() + 1);
        }
        return depth;
    }

    public ContactProfile getContact() {
        return contact;
    }

    public void setContact(ContactProfile contact) {
        this.contact = contact;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /** Told by TreeView when a node's row is clicked. */
    public interface OnNodeChangeListener {
        void onNodeChanged(TreeNode node, Object value);
    }

    /**
     * Draws one node: createNodeView gives its row; TreeView puts the row above a container for the
     * children, and getView() returns the two together.
     */
    public abstract static class Renderer<T> {
        protected final Context context;
        TreeNode node;
        private View view;
        private ViewGroup childrenView;

        public Renderer(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, T value);

        /** Called when the node is expanded or collapsed. */
        public void setExpanded(boolean isExpanded) {
        }

        public View getView() {
            return view;
        }

        ViewGroup getChildrenView() {
            return childrenView;
        }

        @SuppressWarnings("unchecked")
        View buildView(final TreeNode node, final TreeView tree) {
            LinearLayout wrapper = new LinearLayout(context);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            View row = createNodeView(node, (T) node.getData());
            if (row != null) {
                wrapper.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tree.onNodeClicked(node);
                    }
                });
            }
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setVisibility(node.expanded ? View.VISIBLE : View.GONE);
            wrapper.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view = wrapper;
            childrenView = container;
            return wrapper;
        }

        void setRootView(View view, ViewGroup childrenView) {
            this.view = view;
            this.childrenView = childrenView;
        }
    }
}
