/*
 * Carries a token, a type and a list of question entries, each holding a question id, a question
 * number and an answer. Every member is a setter.
 */
package com.midanor.dtdataengine.body;

import java.util.List;

/**
 * Body of changeSecurityQuestion.
 */
public class SetSecurityQuestion {
    private String token;
    private int type;
    /**
     * Stored as the reference passed in, so later changes the caller makes to that list show here
     * too.
     */
    private List<SecurityQuestionsBean> securityQuestions;

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSecurityQuestions(List<SecurityQuestionsBean> securityQuestions) {
        this.securityQuestions = securityQuestions;
    }

    public static class SecurityQuestionsBean {
        private int questionId;
        /**
         * An int like questionId, not the question's text.
         */
        private int question;
        private String answer;

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setQuestion(int question) {
            this.question = question;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
