/*
 * Describes one approval node by name, id, a must flag and an optional ApprovalUser. It also
 * offers generateData to build a fixed sample list of four nodes; instances are plain mutable
 * holders and nothing links one node to another.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApprovalNode implements Serializable {

    private ApprovalUser linkUser;
    private String nodeName;
    /**
     * Written by both setMust and setIsMust, which do the same thing, and read by isMust(); it is
     * false after the no-argument constructor.
     */
    private boolean isMust;
    private String nodeId;

    public ApprovalNode() {
    }

    /**
     * Leaves linkUser null; it has to be attached afterwards through setLinkUser.
     */
    public ApprovalNode(String nodeName, boolean isMust, String nodeId) {
        this.nodeName = nodeName;
        this.isMust = isMust;
        this.nodeId = nodeId;
    }

    public ApprovalUser getLinkUser() {
        return linkUser;
    }

    public void setLinkUser(ApprovalUser linkUser) {
        this.linkUser = linkUser;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public boolean isMust() {
        return isMust;
    }

    public void setMust(boolean must) {
        isMust = must;
    }

    public void setIsMust(boolean isMust) {
        this.isMust = isMust;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }


    /**
     * Builds a new ArrayList on every call, so changes to one result do not affect later calls.
     * All four nodes have isMust true, no linkUser, and fixed name and id strings, added in the
     * order node1 to node4.
     */
    public static List<ApprovalNode> generateData() {
        List<ApprovalNode> approvalNodesList = new ArrayList<>();
        ApprovalNode node1 = new ApprovalNode("1111", true, "22222");
        ApprovalNode node2 = new ApprovalNode("2222", true, "33333");
        ApprovalNode node3 = new ApprovalNode("33333", true, "44444");
        ApprovalNode node4 = new ApprovalNode("44444", true, "5555");
        approvalNodesList.add(node1);
        approvalNodesList.add(node2);
        approvalNodesList.add(node3);
        approvalNodesList.add(node4);
        return approvalNodesList;
    }
}
