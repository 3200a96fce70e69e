/*
 * Plain mutable record of one directory entry, with a getter and a setter per field;
 * ContactAdapter reads department, name and phone for each row.
 */
package com.valrotia.www.paofan.model;

/**
 * 通讯录，本地数据
 */
public class Contact {
    String department;
    String name;
    String phone;

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
