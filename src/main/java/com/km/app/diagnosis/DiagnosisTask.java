/*
 * Runs one network diagnosis through NetDiagnosisEngine and relays its output to a Callback2. The
 * constructor wraps the engine start in a FutureTask and gives the engine this object as its
 * listener, so onLog and onFinish pass straight on to the callback. runDiagnosis runs the task on
 * the calling thread, and cancelDiagnosis both cancels the task and stops the engine.
 */
package com.km.app.diagnosis;

import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import unnamed.DiagnosisListener;
import unnamed.NetDiagnosisEngine;

public class DiagnosisTask implements DiagnosisListener {

    public NetDiagnosisEngine engine;
    public FutureTask<String> diagnosisFuture;
    public Callback2 callback;

    public DiagnosisTask(Context context, Callback2 callback) {
        // The callable reads engine when it runs, not when it is built, so the assignment below is
        // in place before any runDiagnosis call.
        diagnosisFuture = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                try {
                    if (Thread.currentThread().isInterrupted()) {
                        return null;
                    }
                    if (engine != null) {
                        engine.startDiagnosis();
                    }
                }catch (Exception e){
                    // If the engine throws, completion is still reported, so the caller's finish
                    // handling runs anyway.
                    onFinish();
                }
                return null;
            }
        });

        this.callback = callback;
        engine = new NetDiagnosisEngine(context.getApplicationContext(), "2.4", this);
    }

    @Override
    public void onLog(String log) {
        if(callback != null){
            callback.onLogAppended(log);
        }
    }

    @Override
    public void onFinish() {
        if(callback != null){
            callback.onDiagnosisFinished();
        }
    }


    /**
     * A FutureTask runs at most once; calling this again after it has finished or been cancelled
     * does nothing, so each new diagnosis needs a new DiagnosisTask.
     */
    public void runDiagnosis(){
        if(diagnosisFuture != null){
            diagnosisFuture.run();
        }
    }

    public void cancelDiagnosis(){
        if(diagnosisFuture != null){
            diagnosisFuture.cancel(true);
        }

        if(engine != null){
            engine.stopDiagnosis();
        }
    }
    public interface Callback2{
        void onLogAppended(String log);
        void onDiagnosisFinished();
    }

}
