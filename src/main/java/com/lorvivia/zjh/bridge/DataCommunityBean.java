/*
 * Holds two read-only sections. The project section has a no_used string list, named count rows
 * and an update time. The village team section has department rows, managers, an evaluate_per
 * value and its own update time. Each department row nests its employee list, so data runs from
 * the outer bean to the team, then the department, then the employee. Nothing in these classes
 * sets a field.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class DataCommunityBean {
    /**
     * Either section is null when never filled, so check it before calling its getters.
     */
    private ProjectBean project;
    private VillageTeamBean village_team;

    public ProjectBean getProject() {
        return project;
    }

    public VillageTeamBean getVillage_team() {
        return village_team;
    }

    public static class ProjectBean {
        private List<String> no_used;
        private List<RowBean> row;
        private String update_time;

        public List<String> getNo_used() {
            return no_used;
        }

        public List<RowBean> getRow() {
            return row;
        }

        public String getUpdate_time() {
            return update_time;
        }

        /**
         * One name with an int count; num is 0 when never filled.
         */
        public static class RowBean {
            private String name;
            private int num;

            public String getName() {
                return name;
            }

            public int getNum() {
                return num;
            }
        }
    }

    public static class VillageTeamBean {
        private List<DepartmentRowsBean> department_rows;
        /**
         * evaluate_per is a double at team level but a String in each department row, so the two
         * can be compared only after the string is parsed.
         */
        private double evaluate_per;
        private List<ManagerBean> manager;
        private String update_time;

        public List<DepartmentRowsBean> getDepartment_rows() {
            return department_rows;
        }

        public double getEvaluate_per() {
            return evaluate_per;
        }

        public List<ManagerBean> getManager() {
            return manager;
        }

        public String getUpdate_time() {
            return update_time;
        }

        /**
         * One department: its name, its employees and its own evaluate_per string.
         */
        public static class DepartmentRowsBean {
            private String department;
            private List<EmployeeBean> employee;
            private String evaluate_per;

            public String getDepartment() {
                return department;
            }

            public List<EmployeeBean> getEmployee() {
                return employee;
            }

            public String getEvaluate_per() {
                return evaluate_per;
            }

            /**
             * Has the same four fields as ManagerBean except user_phone, but the two classes are
             * unrelated types, so one cannot be used in place of the other.
             */
            public static class EmployeeBean {
                private String IDPhoto;
                private String roleName;
                private String truename;
                private String userID;

                public String getIDPhoto() {
                    return IDPhoto;
                }

                public String getRoleName() {
                    return roleName;
                }

                public String getTruename() {
                    return truename;
                }

                public String getUserID() {
                    return userID;
                }
            }
        }

        /**
         * A manager entry; user_phone is the only field that EmployeeBean lacks.
         */
        public static class ManagerBean {
            private String IDPhoto;
            private String roleName;
            private String truename;
            private String userID;
            private String user_phone;

            public String getIDPhoto() {
                return IDPhoto;
            }

            public String getRoleName() {
                return roleName;
            }

            public String getTruename() {
                return truename;
            }

            public String getUserID() {
                return userID;
            }

            public String getUser_phone() {
                return user_phone;
            }
        }
    }
}
