/*
 * Pairs one icon pack with the icon resolved from it for the app being edited. Both fields are
 * fixed once built, and instances come only from Builder.
 */
package common;

/** One pack's icon for the edited app. */
public class IconSelection {

    private final IconPack pack;
    private final IconPack.ResolvedIcon resolved;

    private IconSelection(IconPack pack, IconPack.ResolvedIcon resolved) {
        this.pack = pack;
        this.resolved = resolved;
    }

    public IconPack getPack() {
        return pack;
    }

    public IconPack.ResolvedIcon getResolved() {
        return resolved;
    }

    public static class Builder {
        private final IconPack pack;
        /**
         * Stays null when setResolved is never called, and build passes that null on.
         */
        private IconPack.ResolvedIcon resolved;

        public Builder(IconPack pack) {
            this.pack = pack;
        }

        public Builder setResolved(IconPack.ResolvedIcon resolved) {
            this.resolved = resolved;
            return this;
        }

        public IconSelection build() {
            return new IconSelection(pack, resolved);
        }
    }
}
