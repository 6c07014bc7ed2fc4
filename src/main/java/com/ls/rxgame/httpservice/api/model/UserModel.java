/*
 * Gson shape of the sign-in answer: a user object whose status is a string.
 */
package com.ls.rxgame.httpservice.api.model;

public class UserModel {
    private User user;

    public User getUser() {
        return user;
    }

    public static class User {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
