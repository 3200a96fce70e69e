/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.valrotia.www.paofan.model;

public class ScoreExchange {
}
