/*
 * Shows a solution page that can switch in place to a network diagnosis screen and back. A
 * clickable span in doDiagnosisButton calls switchViewState. That method flips viewState and
 * either shows the diagnosis layout and starts a new DiagnosisTask, or shows the solution layout
 * and cancels the task. Log lines from the task are appended to diagnosisInfoView and scrolled
 * into view, and when the task finishes the feedback tips and the copy button appear. The copy
 * button puts the log on the clipboard and sends it to feedback, either through
 * FeedbackConfirmDialog or straight to the feedback page.
 */
package com.km.app.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dalsavel.reader.base.ui.BaseAppActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmutil.TextUtil;
import com.xk.qreader.R;

import unnamed.AppContextHolder;
import unnamed.ClickUtil;
import unnamed.FeedbackConfirmDialog;
import unnamed.PageRouter;
import unnamed.RouteAnnotation;
import unnamed.TextColorSpan;
import unnamed.UserSettings;

/**
 * 解决方案页
 */
@RouteAnnotation(host = "user", path = "/net-diagnosis")
@NBSInstrumented
public class NetDiagnosisActivity extends BaseAppActivity {

    public static final int REQUEST_CODE = 666;

    public View solutionMethodLayout;
    public View netDiagnosisLayout;
    public View copyAndFeedbackView;
    public TextView diagnosisInfoView;
    public TextView feedbackTipsView;

    public TextView doDiagnosisButton;
    public ScrollView scrollView;

    /**
     * Read from the EXTRA_BIND_FROM intent extra and passed along with every feedback submission;
     * it stays null when the intent or the extra is missing.
     */
    public String bindFrom;
    public DiagnosisTask diagnosisTask;
    public NBSTraceUnit traceUnit;
    public final int stateDefault = 1;
    public final int stateSolution = 2;
    //记录是否有诊断过程输出
    public boolean hasDiagnosisOutput = false;

    /**
     * stateSolution here means the diagnosis screen is showing and the next switch returns to the
     * solution screen; stateDefault means the solution screen is showing and the next switch
     * starts a diagnosis.
     */
    public int viewState = stateDefault;

    @Override
    public View createSuccessView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.net_diagnosis_activity, null);
        findView(rootView);

        Intent intent = getIntent();
        if(null != intent){
            this.bindFrom = intent.getStringExtra("EXTRA_BIND_FROM");
        }

        // This runs after findView because it needs doDiagnosisButton; if that view is missing,
        // the method returns and nothing is clickable.
        setupClickableText(doDiagnosisButton);

        return rootView;
    }

    public final void findView(@NonNull  View rootView){
        solutionMethodLayout = rootView.findViewById(R.id.solution_method_layout);
        doDiagnosisButton = rootView.findViewById(R.id.do_diagnosis);

        netDiagnosisLayout = rootView.findViewById(R.id.net_diagnosis_layout);
        scrollView = rootView.findViewById(com.km.qmid.R.id.scrollView);
        diagnosisInfoView = rootView.findViewById(R.id.diagnosis_info);
        feedbackTipsView = rootView.findViewById(R.id.feedback_tips);

        copyAndFeedbackView = rootView.findViewById(R.id.copy_and_feedback);
        copyAndFeedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                copyDiagnosisResult();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /****
     * 复制诊断结果并反馈
     */
    public final void copyDiagnosisResult() {
        // A repeated tap in quick succession is dropped, and the method also returns early when
        // the log view is missing or its text is empty.
        if (ClickUtil.isFastClick()) {
            return;
        }

        if(diagnosisInfoView == null){
            return;
        }

        String content = this.diagnosisInfoView.getText().toString();
        if (TextUtil.isEmpty(content)) {
            return;
        }

        // A clipboard failure is ignored, so the feedback step still runs with the same content.
        try {
            //拷贝
            TextUtil.setTextToClipboard(this, content);
        } catch (Exception e) {
        }

        // When direct feedback is off, the confirm dialog is created on first use and reused after
        // that; its data is refreshed with the current log before every show.
        if (!UserSettings.getInstance().isDirectFeedbackEnabled()) {
            try {
                FeedbackConfirmDialog frequentlyConfirmDialog = getDialogHelper().getDialog(FeedbackConfirmDialog.class);
                if (frequentlyConfirmDialog == null) {
                    getDialogHelper().addDialog(FeedbackConfirmDialog.class);
                    frequentlyConfirmDialog = getDialogHelper().getDialog(FeedbackConfirmDialog.class);
                }
                if (frequentlyConfirmDialog != null) {
                    frequentlyConfirmDialog.setFeedbackData("0", content, "MORE_WORDS", bindFrom);
                    getDialogHelper().showDialog(FeedbackConfirmDialog.class);
                }
            } catch (Exception e) {
            }

        } else {
            // Otherwise the feedback page opens directly with the same arguments the dialog would
            // have received.
            PageRouter.startFeedbackActivity(this, "0", content, "MORE_WORDS", bindFrom);
        }
    }

    @Override
    public void setExitSwichLayout() {
        // While the diagnosis screen is showing, back returns to the solution screen through
        // switchViewState, which also cancels the running task; only on the solution screen does
        // the base class handle the exit.
        if(viewState == stateSolution){
            switchViewState(viewState);
        }else{
            super.setExitSwichLayout();
        }
    }

    public final void startDiagnosis(){
        try{
            // The log view is cleared first, so a new run does not show the previous run's output.
            diagnosisInfoView.setText("");
            // A new task is built for every run, because its FutureTask can run only once.
            diagnosisTask = new DiagnosisTask(this, new DiagnosisTask.Callback2() {
                @Override
                public void onLogAppended(String log) {
                    // notifyLoadStatus(2) is sent only for the first log line of a run;
                    // switchViewState resets the flag before each run starts.
                    if(!hasDiagnosisOutput){
                        notifyLoadStatus(2);
                        hasDiagnosisOutput = true;
                    }
                    // The callbacks change views directly, so they expect to be called on the UI
                    // thread.
                    diagnosisInfoView.append(log);
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }

                @Override
                public void onDiagnosisFinished() {
                    feedbackTipsView.setVisibility(View.VISIBLE);
                    copyAndFeedbackView.setVisibility(View.VISIBLE);
                }
            });
            // runDiagnosis runs the task on this same thread and returns only when the task's call
            // has finished.
            diagnosisTask.runDiagnosis();

        }catch (Exception e){
        }
    }

    public final void setupClickableText(final TextView button){
        if(button == null){
            return;
        }
        // The text is net_normal followed by click_to_net_diagnosis, and only the second part is
        // clickable. If the first string has 10 characters and the second has 4, both spans cover
        // [10, 14).
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.net_normal));
        int buttonStart = builder.length();
        builder.append(getString(R.string.click_to_net_diagnosis));
        int buttonEnd = builder.length();
        // The clickable span itself draws no underline and a transparent colour; the same range
        // also gets a TextColorSpan with the standard_font_fca000 colour.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                // Quick repeated taps are ignored, so one burst of taps does not toggle the screen
                // twice.
                if (!ClickUtil.isFastClick()) {
                    switchViewState(viewState);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(AppContextHolder.getApplication(), com.dalsavel.mobad.R.color.transparent));
            }
        }, buttonStart, buttonEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TextColorSpan(ContextCompat.getColor(button.getContext(), R.color.standard_font_fca000), false), buttonStart, buttonEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //本例在TextView上添加点击事件的话,需要设置MovementMethod才会生效
        button.setMovementMethod(CustomMovementMethod.getInstance());

        //若ClickableSpan的背景色不生效,则可添加下面这条语句
        button.setHighlightColor(ContextCompat.getColor(button.getContext(), R.color.standard_bg_f5f5f5));

        //设置带点击的文本
        button.setText(builder);
    }

    /**
     * The parameter decides which branch runs; callers pass the current field, and the field is
     * then flipped so the next call goes the other way.
     */
    public final void switchViewState(int viewState){
        KMBaseTitleBar titleBarView = getTitleBarView();
        if(viewState == stateSolution){
            // Back to the solution screen: the feedback views are hidden with INVISIBLE, which
            // keeps their space, and any running diagnosis is cancelled.
            this.viewState = stateDefault;
            if(titleBarView != null){
                titleBarView.setTitleBarName(getString(R.string.solution_title));
            }
            solutionMethodLayout.setVisibility(View.VISIBLE);
            netDiagnosisLayout.setVisibility(View.GONE);
            feedbackTipsView.setVisibility(View.INVISIBLE);
            copyAndFeedbackView.setVisibility(View.INVISIBLE);
            if(diagnosisTask != null){
                diagnosisTask.cancelDiagnosis();
            }
        }else{
            // Entering diagnosis: the output flag is reset before startDiagnosis, so the first log
            // line of this run sends status 2 again.
            this.viewState = stateSolution;
            notifyLoadStatus(1);
            hasDiagnosisOutput = false;

            if(titleBarView != null){
                titleBarView.setTitleBarName(getString(R.string.net_diagnosis));
            }
            solutionMethodLayout.setVisibility(View.GONE);
            netDiagnosisLayout.setVisibility(View.VISIBLE);
            startDiagnosis();
        }
    }


    @Override
    public String getTitleBarName() {
        return getString(R.string.solution_title);
    }

    @Override
    public void inject() {

    }

    @Override
    public void onLoadData() {
        // There is nothing to load here, so status 2 is reported straight away.
        notifyLoadStatus(2);

    }

    @Override
    public void onCreate(Bundle bundle) {
        // As in the other lifecycle overrides, the NBS start and end calls are placed around the
        // super call.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
