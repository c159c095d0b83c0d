/*
 * Groups a property team by department name with its list of employees. Each employee is an
 * EmployeeEntity holding text fields for ids, real name, serial number, photo and role.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class PropertyTeamBean {

	private String department;
	/**
	 * Null until set; the bean does not create an empty list.
	 */
	private List<EmployeeEntity> employee;

	public String getDepartment() {
		return department;
	}

	public List<EmployeeEntity> getEmployee() {
		return employee;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setEmployee(List<EmployeeEntity> employee) {
		this.employee = employee;
	}

	/**
	 * Static nested class, so employees can be created without a PropertyTeamBean; every field is
	 * a String and defaults to null.
	 */
	public static class EmployeeEntity {
		private String starID;
		private String userID;
		private String truename;
		private String serialNumber;
		/**
		 * The uppercase field name matches the getIDPhoto and setIDPhoto accessors.
		 */
		private String IDPhoto;
		private String roleName;

		public String getIDPhoto() {
			return IDPhoto;
		}

		public String getRoleName() {
			return roleName;
		}

		public String getSerialNumber() {
			return serialNumber;
		}

		public String getStarID() {
			return starID;
		}

		public String getTruename() {
			return truename;
		}

		public String getUserID() {
			return userID;
		}

		public void setIDPhoto(String IDPhoto) {
			this.IDPhoto = IDPhoto;
		}

		public void setRoleName(String roleName) {
			this.roleName = roleName;
		}

		public void setSerialNumber(String serialNumber) {
			this.serialNumber = serialNumber;
		}

		public void setStarID(String starID) {
			this.starID = starID;
		}

		public void setTruename(String truename) {
			this.truename = truename;
		}

		public void setUserID(String userID) {
			this.userID = userID;
		}

		@Override
		public String toString() {
			// Wraps each value in single quotes, so an unset field prints as 'null'.
			return "EmployeeEntity{" + "starID='" + starID + '\''
					+ ", userID='" + userID + '\'' + ", truename='" + truename
					+ '\'' + ", serialNumber='" + serialNumber + '\''
					+ ", IDPhoto='" + IDPhoto + '\'' + ", roleName='" + roleName
					+ '\'' + '}';
		}
	}

}
