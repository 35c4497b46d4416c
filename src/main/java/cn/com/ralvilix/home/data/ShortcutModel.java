/*
 * Groups the shortcut data types as nested classes, which an interface makes implicitly public and
 * static. A ShortcutConfig holds pages and each ShortcutPage holds ShortcutItems, while
 * ShortcutIndex and ShortcutTags carry sets and lists of strings. The toString methods print
 * newline-separated key=value lines, and list fields print through List.toString, which calls each
 * element's toString.
 */
package cn.com.ralvilix.home.data;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public interface ShortcutModel {
    final class ShortcutConfig {
        public String version;
        public int cols;
        public List<ShortcutPage> pages;

        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("version=").append(this.version);
            builder.append("\n");
            builder.append("cols=").append(this.cols);
            builder.append("\n");
            builder.append("pages=").append(this.pages);
            return builder.toString();
        }
    }

    final class ShortcutIndex {
        public String version;
        /**
         * A HashSet, so repeated ids collapse into one and iteration order is not defined.
         */
        public Set<String> ids = new HashSet<>();
    }

    final class ShortcutPage {
        public String title;
        public List<ShortcutItem> items;

        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("title=").append(this.title);
            builder.append("\n");
            builder.append("items=").append(this.items);
            return builder.toString();
        }
    }

    final class ShortcutItem {
        public String id;
        public String name;
        public String iconUrl;
        public String action;
        /**
         * Off unless set. isAvailable() also needs cn.com.ralvilix.home.data.ShortcutConfig.isUnclicked(id).
         */
        public boolean enabled = false;
        /**
         * ShortcutDefaults sets neither label nor actionType, so both stay null on its entries.
         */
        public String label;
        public String actionType;
        public int defaultIcon;

        public final boolean isAvailable() {
            // The fully qualified name is needed because, inside ShortcutModel, the simple name
            // ShortcutConfig would resolve to the nested class above.
            return this.enabled && cn.com.ralvilix.home.data.ShortcutConfig.isUnclicked(this.id);
        }

        @Override
        public final String toString() {
            // Prints neither enabled nor label.
            StringBuilder builder = new StringBuilder();
            builder.append("id=").append(this.id);
            builder.append("\n");
            builder.append("name=").append(this.name);
            builder.append("\n");
            builder.append("iconUrl=").append(this.iconUrl);
            builder.append("\n");
            builder.append("actionType=").append(this.actionType);
            builder.append("\n");
            builder.append("action=").append(this.action);
            builder.append("\n");
            builder.append("defaultIcon=").append(this.defaultIcon);
            return builder.toString();
        }
    }

    final class ShortcutTags {
        public List<String> tags;
    }
}
