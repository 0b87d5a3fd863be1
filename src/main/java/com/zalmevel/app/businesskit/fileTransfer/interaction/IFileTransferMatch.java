/*
 * Lets match pages reach the container and move on to the person list once matching is done.
 */
package com.zalmevel.app.businesskit.fileTransfer.interaction;

/**
 * 匹配容器对匹配子页面提供的接口
 */
public interface IFileTransferMatch {

    IFileTransfer getIFileTransfer();

    void jumpPersonListFragment();
}
