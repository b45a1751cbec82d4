// Stand-in for the Umeng push SDK (com.umeng.message), which this build does not have.
package com.umeng.message.common.inter;

public interface ITagManager {

    /**
     * The outcome of a tag request.
     */
    class Result {
        public String status;
        public String msg;

        public Result(String status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Result{status='" + status + "', msg='" + msg + "'}";
        }
    }
}
