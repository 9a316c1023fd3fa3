package com.netease.nusdk.protocol;

/**
 * The order request's name for ProtoVersion.
 */
public class VersionElement extends ProtoVersion {

	public VersionElement(String version) {
		super(version);
	}
}
