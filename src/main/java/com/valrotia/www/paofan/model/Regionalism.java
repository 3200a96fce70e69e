package com.valrotia.www.paofan.model;

/**
 * 省、市、区的共同父类
 */
public class Regionalism {
}
