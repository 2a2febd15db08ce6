/*
 * One row of the search table: an id assigned on insert and the searched text.
 */
package com.fenrimex.team.fathermarket.DataBase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One entry of the search history.
 */
@DatabaseTable(tableName = "search")
public class Search {

    /**
     * generatedId lets the database fill id on create; before that it is 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String content;

    /**
     * ORMLite needs this no-argument constructor to build rows it reads back.
     */
    public Search() {
    }

    public Search(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
