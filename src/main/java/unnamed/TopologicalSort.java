/*
 * Orders the vertices of a directed graph so every edge points forward, by counting in-degrees and
 * draining a FIFO queue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Vector;

public class TopologicalSort {

    public int vertexCount;

    /**
     * Indexed by source vertex; ids must lie in 0..vertexCount-1, or addEdge and sort throw an
     * index exception.
     */
    public List<Integer>[] edges;

    public TopologicalSort(int vertexCount) {
        this.vertexCount = vertexCount;
        edges = new ArrayList[vertexCount];
        for (int i = 0; i < this.vertexCount; i++) {
            edges[i] = new ArrayList<>();
        }
    }

    /**
     * 按入度为 0 的顶点依次出队进行拓扑排序，图中有环时抛出异常
     */
    public Vector<Integer> sort() {
        int[] inIndgree = new int[vertexCount];
        for (int i = 0; i < vertexCount; i++) {
            List<Integer> curList = edges[i];
            for (int v : curList) {
                inIndgree[v] ++;
            }
        }

        Queue<Integer> queue = new LinkedList<>();
        for (int i = 0; i < vertexCount; i++) {
            if(inIndgree[i] == 0 ){
                queue.add(i);
            }
        }

        Vector<Integer> path = new Vector<Integer>();
        int count = 0;

        while(! queue.isEmpty()){
            // Example with edges 0→1, 0→2, 1→2: in-degrees start at 0,1,2, and the queue yields 0,
            // then 1, then 2.
            int msingV = queue.poll();
            path.add(msingV);
            List<Integer> curList = edges[msingV];
            for (int v : curList) {
                inIndgree[v] -- ;
                if(inIndgree[v] ==0){
                    queue.add(v);
                }
            }
            count ++ ;
        }

        // Vertices on a cycle never reach in-degree zero, so fewer than vertexCount are emitted;
        // with 0→1 and 1→0, none are.
        if(count != vertexCount){
            throw new IllegalStateException("Exists a cycle in the graph");
        }
        return path;
    }

    public void addEdge(int u, int v){
        edges[u].add(v);
    }


}
