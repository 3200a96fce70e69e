package com.valrotia.www.paofan.model;

/**
 * Sent as "userInfo" to UserUpdateInfo. Sex is an int, so it is always written, even when 0.
 */
public class UserInfo {
    /**
     * Gson leaves out null fields but sends "" as a value; Tools.getUserInfo fills every string
     * from preferences, so unsaved ones go out as "".
     */
    String Name;//昵称
    /**
     * An unsaved Sex reads 0, which means 男.
     */
    int Sex;//0:男，1:女
    String School;
    String Schoolid;
    String Department;
    String Departmentid;
    String Enrollmentdata;//入学时间
    String Birthplaceid;//籍贯

    public void setName(String name) {
        Name = name;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public void setSchool(String school) {
        School = school;
    }

    public void setSchoolid(String schoolid) {
        Schoolid = schoolid;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public void setDepartmentid(String departmentid) {
        Departmentid = departmentid;
    }

    public void setEnrollmentdata(String enrollmentdata) {
        Enrollmentdata = enrollmentdata;
    }

    public void setBirthplaceid(String birthplaceid) {
        Birthplaceid = birthplaceid;
    }
}
