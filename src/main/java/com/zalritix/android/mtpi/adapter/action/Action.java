/*
 * Subclasses need a public no-argument constructor, because Adapter creates them by reflection,
 * and return whether the message was sent.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

/**
 * One action a device can send: the Adapter picks the subclass named by the action JSON's
 * "Action" and hands it the "Param" text and the device it is for.
 */
public abstract class Action {

    public abstract boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param);
}
