/*
 * Builds the view hierarchy for a TreeNode tree and keeps it in step with the model. createView
 * makes a vertical layout inside a NestedScrollView and gives it to the root's renderer as both
 * its view and its children container. It then recursively has each node's renderer build a row
 * plus an empty container, and adds that to the parent's container. Row clicks come back through
 * onNodeClicked, which flips the node's expanded flag and shows or hides its container.
 */
package com.pelmenix.webrtcclient.common.tree;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Shows a TreeNode tree as an expandable list in a NestedScrollView. Clicking a node's row tells the
 * OnNodeChangeListener and expands or collapses the node's children.
 */
public class TreeView {

    private final Context context;
    private final TreeNode root;
    private int style;
    /**
     * Used only for nodes without a renderer. It needs a public constructor taking a Context, or
     * rendererOf throws.
     */
    private Class<? extends TreeNode.Renderer> rendererClass;
    private TreeNode.OnNodeChangeListener listener;
    /**
     * Parent containers exist only after createView, so addNode checks this before building any
     * views.
     */
    private boolean viewCreated;

    public TreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    /** Theme applied to the tree's own views (the scroll view and the node containers). */
    public void setStyle(int style) {
        this.style = style;
    }

    /** Renderer for the nodes that were given none. */
    public void setRendererClass(Class<? extends TreeNode.Renderer> rendererClass) {
        this.rendererClass = rendererClass;
    }

    public void setOnNodeChangeListener(TreeNode.OnNodeChangeListener listener) {
        this.listener = listener;
    }

    public View createView() {
        // A style of 0 means no theme wrapper.
        Context themed = style != 0 ? new ContextThemeWrapper(context, style) : context;
        NestedScrollView scrollView = new NestedScrollView(themed);
        LinearLayout container = new LinearLayout(themed);
        container.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The root never goes through buildView. This stub renderer only gives getTree() something
        // non-null to hold the root container.
        if (root.getTree() == null) {
            root.setRenderer(new TreeNode.Renderer<Object>(themed) {
                @Override
                public View createNodeView(TreeNode node, Object value) {
                    return null;
                }
            });
        }
        // The root's view and children container are the same layout, so top-level nodes sit
        // directly in the scroll view's content.
        root.getTree().setRootView(container, container);
        viewCreated = true;
        // Builds every subtree depth-first, including nodes linked by addNode before the view
        // existed.
        for (TreeNode child : root.getChildren()) {
            addNodeView(root, child);
        }
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return scrollView;
    }

    public void addNode(TreeNode parent, TreeNode child) {
        parent.addChild(child);
        // Before createView, or while the parent has no container yet, only the model link is
        // made. The view is built later, when the parent's subtree is built.
        if (viewCreated && parent.getTree() != null && parent.getTree().getChildrenView() != null) {
            addNodeView(parent, child);
        }
    }

    private void addNodeView(TreeNode parent, TreeNode node) {
        TreeNode.Renderer renderer = rendererOf(node);
        // buildView creates the row and a children container, hidden unless the node is expanded;
        // the recursion below fills that container.
        View view = renderer.buildView(node, this);
        parent.getTree().getChildrenView().addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (TreeNode child : node.getChildren()) {
            addNodeView(node, child);
        }
    }

    private TreeNode.Renderer rendererOf(TreeNode node) {
        if (node.getTree() == null) {
            try {
                // Uses the unthemed context. A null rendererClass, or one lacking a public
                // (Context) constructor, ends in the RuntimeException.
                node.setRenderer(rendererClass.getConstructor(Context.class).newInstance(context));
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate renderer " + rendererClass, e);
            }
        }
        return node.getTree();
    }

    void onNodeClicked(TreeNode node) {
        if (listener != null) {
            // The listener runs before expanded flips, so it sees the state from before the click.
            listener.onNodeChanged(node, node.getData());
        }
        node.expanded = !node.expanded;
        TreeNode.Renderer renderer = node.getTree();
        if (renderer.getChildrenView() != null) {
            renderer.getChildrenView().setVisibility(node.expanded ? View.VISIBLE : View.GONE);
        }
        // Lets the renderer react after its container has been shown or hidden.
        renderer.setExpanded(node.expanded);
    }
}
