/*
 * Named group that holds its City children, each with an id and name.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.List;

public class CityList {
    public String name;
    public List<City> children;
    public class City{
        public String id;
        public String name;
    }
}
