/*
 * Types BaseList with Question, an inner class holding id, title, url, an int status and num.
 */
package com.fenrimex.team.fathermarket.bean;

public class QuestionDao extends BaseList<QuestionDao.Question> {
    public class Question{
        public String id;
        public String title;
        public String url;
        public int status;
        public String num;
    }
}
