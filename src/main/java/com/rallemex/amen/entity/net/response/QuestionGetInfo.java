/*
 * Response holding a level value and one Question. A Question carries an id, a title and a list of
 * Item options, and each Item has its own id and option text. Question and Item are non-static
 * inner classes, so each instance keeps a reference to an enclosing QuestionGetInfo.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.net.response.base.ResponseInfo;

import java.io.Serializable;
import java.util.List;

public class QuestionGetInfo extends ResponseInfo {
    private int level;
    private Question question;

    public int getLevel() {
        return level;
    }

    public Question getQuestion() {
        return question;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    /**
     * Being an inner class, a Question can only be created through an existing outer object, as in
     * info.new Question().
     */
    public class Question implements Serializable{
        private List<Item> items;
        private int questionId;
        private String title;

        public List<Item> getItems() {
            return items;
        }

        public int getQuestionId() {
            return questionId;
        }

        public String getTitle() {
            return title;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Item follows the same rule: an enclosing QuestionGetInfo instance must exist to create one.
     */
    public class Item implements Serializable {
        private int itemId;
        private String option;

        public int getItemId() {
            return itemId;
        }

        public String getOption() {
            return option;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public void setOption(String option) {
            this.option = option;
        }
    }
}
