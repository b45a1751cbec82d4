package com.torlebex.qmuser.model.entity;

import java.util.List;

/**
 * The one-tap login data handed to a web page: the masked phone number and the agreements shown
 * with it.
 */
public class OneClickLoginEntity {
    private String securityphone;
    private List<OneClickProtocol> oneClickProtocol;

    public String getSecurityphone() {
        return securityphone;
    }

    public void setSecurityphone(String securityphone) {
        this.securityphone = securityphone;
    }

    public List<OneClickProtocol> getOneClickProtocol() {
        return oneClickProtocol;
    }

    public void setOneClickProtocol(List<OneClickProtocol> oneClickProtocol) {
        this.oneClickProtocol = oneClickProtocol;
    }

    /**
     * One agreement: its title and the page it opens.
     */
    public static class OneClickProtocol {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public OneClickProtocol(String title, String url) {
           this.title = title;
           this.url = url;
        }
    }
}
