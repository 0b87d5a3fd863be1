// Stand-in for the WorkFlow library (com.qw.workflow), which no registry serves.
package com.qw.workflow;

/** One step of a {@link WorkFlow}: an id and the work it runs. */
public class WorkNode {
    private final int id;
    private final Worker worker;
    private WorkFlow flow;

    public WorkNode(int id, Worker worker) {
        this.id = id;
        this.worker = worker;
    }

    public static WorkNode build(int id, Worker worker) {
        return new WorkNode(id, worker);
    }

    public int getId() {
        return id;
    }

    void run(WorkFlow flow) {
        this.flow = flow;
        worker.doWork(this);
    }

    /** Ends this node; the flow moves to the next one. */
    public void onCompleted() {
        WorkFlow f = flow;
        flow = null;
        if (f != null) f.next(this);
    }
}
