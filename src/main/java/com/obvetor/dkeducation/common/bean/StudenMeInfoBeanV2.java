/*
 * Declares an empty class with no fields, methods or annotations.
 */
package com.obvetor.dkeducation.common.bean;

public class StudenMeInfoBeanV2 {
}
