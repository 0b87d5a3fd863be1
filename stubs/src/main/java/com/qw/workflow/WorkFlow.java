// Stand-in for the WorkFlow library (com.qw.workflow), which no registry serves.
package com.qw.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its nodes one after another, each when the previous one completes, and tells the callback
 * about each node started and when all have finished. A disposed flow starts no further node.
 */
public class WorkFlow {
    private final List<WorkNode> nodes;
    private final FlowCallBack callBack;
    private int current = -1;
    private boolean disposed;

    private WorkFlow(List<WorkNode> nodes, FlowCallBack callBack) {
        this.nodes = nodes;
        this.callBack = callBack;
    }

    public void start() {
        if (current >= 0) return;
        runAt(0);
    }

    private void runAt(int index) {
        if (disposed) return;
        if (index >= nodes.size()) {
            current = nodes.size();
            if (callBack != null) callBack.onFlowFinish();
            return;
        }
        current = index;
        WorkNode node = nodes.get(index);
        if (callBack != null) callBack.onNodeChanged(node.getId());
        node.run(this);
    }

    void next(WorkNode finished) {
        int index = nodes.indexOf(finished);
        if (index == current) runAt(index + 1);
    }

    public void dispose() {
        disposed = true;
    }

    public abstract static class FlowCallBack {
        public abstract void onNodeChanged(int curNode);

        public abstract void onFlowFinish();
    }

    public static class Builder {
        private final List<WorkNode> nodes = new ArrayList<>();
        private FlowCallBack callBack;

        public Builder withNode(WorkNode node) {
            if (node != null) nodes.add(node);
            return this;
        }

        public Builder setCallBack(FlowCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public WorkFlow create() {
            return new WorkFlow(new ArrayList<>(nodes), callBack);
        }
    }
}
