/*
 * List envelope whose data is a plain array of strings.
 */
package com.fenrimex.team.fathermarket.bean;

public class EvalConfigDao extends BaseList<String>{
}
