package com.fenrimex.team.fathermarket.bean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A city of the region list (CityList.City) in the indexed city picker, indexed by its name.
 */
public class CityEntity implements IndexableEntity {

    private String id;
    private String name;

    public CityEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
    }
}
