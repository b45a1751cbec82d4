/*
 * Builds the work-node tree for one ad request. Each inner list of params becomes a single node:
 * either an AdWorkNode or AdxWorkNode, or an AdConcurrencyWorkNode over several of them. When more
 * than one inner list yields a node, those nodes are chained under an AdWorkFlow. Every node
 * shares the looper, token, cache and request strategy passed in.
 */
package com.torlebex.qmad.qmsdk.binding;

import android.os.Looper;

import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.strategy.RequestStrategy;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

public class WorkNodeFactory {

    public static WorkNode generateParentWorkNode(List<List<AdParams>> adParamsList, Looper looper, int id, String token, SortedSet<AdResponseWrapper> cache, RequestStrategy requestStrategy) {

        // Null or empty input yields no node, and so does input whose inner lists are all empty.
        if (adParamsList == null || adParamsList.isEmpty()) {
            return null;
        }

        WorkNode targetWorkNode;

        List<WorkNode> tempWorkNodes = new ArrayList<>();

        List<AdParams> target = new ArrayList<>();

        // Stage ids keep their index in the outer list, so skipped empty lists leave gaps: for
        // [[a], [], [b, c]] the nodes get ids 0 and 2, and the flow's params become [a, b, c].
        for (int i = 0; i < adParamsList.size(); i++) {
            List<AdParams> adParams = adParamsList.get(i);
            WorkNode workNode = generateSonWorkNodes(i, adParams, looper, token, cache, requestStrategy);
            if (workNode != null) {
                target.addAll(adParams);
                tempWorkNodes.add(workNode);
            }
        }

        if (tempWorkNodes.size() > 1) {
            AdWorkFlow adWorkFlow = new AdWorkFlow(id, looper, target, token);
            adWorkFlow.initSonNode(tempWorkNodes);
            targetWorkNode = adWorkFlow;
        } else if (tempWorkNodes.size() == 1) {
            targetWorkNode = tempWorkNodes.get(0);
        } else {
            return null;
        }

        return targetWorkNode;
    }


    public static WorkNode generateSonWorkNodes(int id, List<AdParams> list, Looper looper, String token, SortedSet<AdResponseWrapper> cache, RequestStrategy requestStrategy) {
        WorkNode workNode = null;
        if (list == null || list.isEmpty()) {
            return null;
        } else if (list.size() == 1) {
            // A lone param gets id 0 rather than the stage id.
            workNode = generateSonWorkNodes(0, list.get(0), looper, token, cache, requestStrategy);
        } else {
            WorkGroup concurrent = new AdConcurrencyWorkNode(id, looper, list, token);

            List<WorkNode> tempWorkNodes = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                WorkNode node = generateSonWorkNodes(i, list.get(i), looper, token, cache, requestStrategy);
                tempWorkNodes.add(node);
            }

            concurrent.initSonNode(tempWorkNodes);
            workNode = concurrent;
        }
        return workNode;
    }


    /**
     * 必须告诉一个adParam，走哪种分支。
     *
     * @param id      分支id
     */
    public static WorkNode generateSonWorkNodes(int id, AdParams adParams, Looper looper, String token, SortedSet<AdResponseWrapper> cache, RequestStrategy requestStrategy) {
        // ADX slots get an AdxWorkNode unless their unit is the splash position's unit, which uses
        // the plain AdWorkNode.
        if (adParams.getQmAdBaseSlot().isADX() && !Position.SPLASH_AD.getAdUnitId().equals(adParams.getQmAdBaseSlot().getAdUnitId())) {
            return new AdxWorkNode(id, looper, adParams, token, cache, requestStrategy);
        } else {
            return new AdWorkNode(id, looper, adParams, token, cache, requestStrategy);
        }
    }
}
