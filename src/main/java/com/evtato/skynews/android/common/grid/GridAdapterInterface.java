/*
 * Declares how a grid adapter turns an offset into a Position, a mutable pair of item position and
 * offset that callers can update through its setters.
 */
package com.evtato.skynews.android.common.grid;

public interface GridAdapterInterface {
    public static class Position {
        private int offset;
        private int position;

        public Position(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }

        public int getOffset() {
            return offset;
        }

        public int getPosition() {
            return position;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Returns the Position matching the given offset.
     */
    GridAdapterInterface.Position getPositionForOffset(int offset);
}
