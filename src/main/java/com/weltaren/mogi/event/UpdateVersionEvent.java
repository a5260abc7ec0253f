package com.weltaren.mogi.event;

/**
 * 软件升级
 */
public class UpdateVersionEvent {
}
