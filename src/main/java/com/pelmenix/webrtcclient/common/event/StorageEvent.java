/*
 * Event typed STORAGE that wraps a single JCStorageItem for storage listeners.
 */
package com.pelmenix.webrtcclient.common.event;

import com.zenrimex.cloud.JCStorageItem;

public class StorageEvent extends EventMessage {
    public JCStorageItem storageItem;

    public StorageEvent(JCStorageItem storageItem) {
        super(EventType.STORAGE);
        this.storageItem = storageItem;
    }
}
