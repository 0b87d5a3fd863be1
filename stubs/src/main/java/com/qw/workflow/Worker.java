// Stand-in for the WorkFlow library (com.qw.workflow), which no registry serves.
package com.qw.workflow;

/** The work of one node; it calls node.onCompleted() when done, now or later. */
public interface Worker {
    void doWork(WorkNode node);
}
