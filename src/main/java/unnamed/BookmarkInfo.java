/*
 * Holds the display data for one bookmark entry: texts, links, images, a content detail, and
 * visible and enabled flags. Instances come either from the no-arg constructor, with the public
 * fields written directly, or from Builder, whose values are copied field by field into the new
 * object. Reassigning a builder field after build does not change an object already built.
 */
package unnamed;

public class BookmarkInfo {
    public String tag;
    public String subtitle;
    public ContentDetail detail;
    public String url;
    public String iconUrl;
    public String coverUrl;
    public String title;
    public String summary;
    public boolean visible;
    public boolean enabled;

    /**
     * Each setter returns the builder so calls chain. Unset fields keep Java defaults, null for
     * references and false for flags, and build can be called more than once to make separate
     * objects.
     */
    public static class Builder {
        public String tag;
        public String subtitle;
        public ContentDetail detail;
        public String url;
        public String iconUrl;
        public String coverUrl;
        public String title;
        public String summary;
        public boolean visible;
        public boolean enabled;

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setDetail(ContentDetail detail) {
            this.detail = detail;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public BookmarkInfo build() {
            return new BookmarkInfo(this);
        }
    }

    public BookmarkInfo() {
    }

    /**
     * Copies each of the ten builder fields; a field added to both classes must also be copied
     * here, or it stays at its default.
     */
    public BookmarkInfo(Builder builder) {
        this.enabled = builder.enabled;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.tag = builder.tag;
        this.summary = builder.summary;
        this.detail = builder.detail;
        this.iconUrl = builder.iconUrl;
        this.coverUrl = builder.coverUrl;
        this.visible = builder.visible;
        this.url = builder.url;
    }

    public String getSummary() {
        return summary;
    }

    public String getTag() {
        return tag;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ContentDetail getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only summary, tag, subtitle, title and enabled have setters; detail, url, iconUrl, coverUrl
     * and visible change only through the builder or direct field access.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
