/*
 * Models a network response whose data is a RedPacketStatus holding string fields for a status
 * code, coin count, elapsed and target durations, label text, a change flag and a report type.
 * getProgress parses the two duration strings into a whole percentage. isCanReceive and isChanged
 * compare fields against the code constants declared in the nested annotation. getDefault builds a
 * fallback status with the listen-earn code and a fixed label, for use when no server data is
 * available.
 */
package com.torlebex.qmuser.redpacketfloat.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public class RedPacketDurationResponse extends BaseResponse implements INetEntity {

    /**
     * Payload of the response; stays null until it is populated, since this class only reads it.
     */
    private RedPacketStatus data;

    public RedPacketStatus getData() {
        return data;
    }

    public static class RedPacketStatus implements INetEntity {
        /**
         * Expected to hold one of the RedPacketStatusCode strings, but the annotation is not
         * checked, so any string can be stored.
         */
        @RedPacketStatusCode
        private String status;
        private String coin_num;
        private String duration;
        private String task_duration;
        private String dt;
        private String rp_text;
        private String changed;

        private String reportType;

        /**
         * Builds a new instance each call; all fields other than status and rp_text stay null, so
         * getProgress returns 0 for it.
         */
        public static RedPacketStatus getDefault() {
            RedPacketStatus redPacketStatus = new RedPacketStatus();
            redPacketStatus.setStatus(RedPacketStatus.RedPacketStatusCode.STATUS_LISTEN_EARN);
            redPacketStatus.setRp_text("听读赚金币");
            return redPacketStatus;
        }

        public String getCoin_num() {
            return coin_num;
        }

        public String getDt() {
            return dt;
        }

        public String getDuration() {
            return duration;
        }

        /**
         * Percentage of duration over task_duration, truncated toward zero: "30" of "60" gives 0.5
         * * 100 = 50. Returns 0 when either string is null or not a number. The result is not
         * capped, so "90" of "60" gives 150.
         */
        public int getProgress() {
          if (duration == null || task_duration == null){
              return 0;
          } else {
              float taskDuration,duration1;
              try {
                  duration1=Float.parseFloat(duration);
                  taskDuration=Float.parseFloat(task_duration);
              }catch (Exception e){
                return 0;
              }
            // With a task duration of zero, the float division gives Infinity, which the cast
            // turns into Integer.MAX_VALUE, or NaN for 0/0, which casts to 0.
            return (int) ((duration1 / taskDuration) * 100F);
          }
        }

        public String getReportType() {
            return reportType;
        }

        public String getRp_text() {
            return rp_text;
        }

        public String getStatus() {
            return status;
        }

        public String getTask_duration() {
            return task_duration;
        }

        public boolean isCanReceive() {
            return RedPacketStatus.RedPacketStatusCode.STATUS_CAN_RECEIVE.equals(status);
        }

        /**
         * Compares against the in-progress code "1", not against a boolean string.
         */
        public boolean isChanged(){
            return RedPacketStatus.RedPacketStatusCode.STATUS_IN_PROGRESS.equals(changed);
        }

        public void setChanged(String changed) {
            this.changed = changed;
        }

        public void setCoin_num(String coin_num) {
            this.coin_num = coin_num;
        }

        public void setDt(String dt) {
            this.dt = dt;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setReportType(String reportType) {
            this.reportType = reportType;
        }

        public void setRp_text(String rp_text) {
            this.rp_text = rp_text;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTask_duration(String task_duration) {
            this.task_duration = task_duration;
        }

        @Override
        public String toString() {
            return "RedPacketStatus{" +
                    "coin_num='" + coin_num + '\'' +
                    ", duration='" + duration + '\'' +
                    ", task_duration='" + task_duration + '\'' +
                    ", status='" + status + '\'' +
                    ", dt='" + dt + '\'' +
                    ", rp_text='" + rp_text + '\'' +
                    ", changed='" + changed + '\'' +
                    ", progress='" + getProgress() + '\'' +
                    '}';
        }

        /**
         * No retention is declared, so the default CLASS retention applies and the annotation is
         * not visible through reflection. Its String members are implicit static final constants,
         * which lets the switch in callers use them as case labels.
         */
        @Target({ElementType.PARAMETER, ElementType.FIELD})
        public @interface RedPacketStatusCode {
           String STATUS_IDLE = "0";
           /**
             * 计时中
             */
           String STATUS_IN_PROGRESS = "1";
           /**
             * 可领取
             */
           String STATUS_CAN_RECEIVE = "2";
           String STATUS_RECEIVED = "3";
           String STATUS_RETRY = "4";
           String STATUS_LISTEN_EARN = "5";
        }
    }
}
