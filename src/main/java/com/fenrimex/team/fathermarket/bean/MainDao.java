/*
 * Object envelope whose data decodes as one Main.
 */
package com.fenrimex.team.fathermarket.bean;

public class MainDao extends Base<Main>{
}
