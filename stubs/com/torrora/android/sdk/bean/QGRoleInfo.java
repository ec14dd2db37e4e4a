/* Stand-in for the QuickGame platform SDK's role report. */
package com.torrora.android.sdk.bean;

public class QGRoleInfo {

	private String roleId;
	private String roleLevel;
	private String roleName;
	private String serverName;
	private String vipLevel;

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	@Override
	public String toString() {
		return "QGRoleInfo{roleId=" + roleId + ", roleLevel=" + roleLevel + ", roleName=" + roleName
				+ ", serverName=" + serverName + ", vipLevel=" + vipLevel + "}";
	}
}
