/*
 * Plain mutable record of one course. Time, course name, teacher name and classroom name are
 * strings, and the credit is a float so fractional values such as 1.5 fit. Each field has a getter
 * and a setter, with no checks.
 */
package com.valrotia.www.paofan.model;

/**
 * 课程，本地数据
 */
public class Course {
    String time;
    String courseName;
    String teacherName;
    String classroomName;
    float scores;//学分

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public float getScores() {
        return scores;
    }

    public void setScores(float scores) {
        this.scores = scores;
    }
}
