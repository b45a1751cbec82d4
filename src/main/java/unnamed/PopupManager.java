/*
 * Queues popup dialogs by priority and shows at most one at a time. enqueue inserts a task ahead
 * of the first queued task with a lower priority, skips a dialog whose class is already queued,
 * and then calls showNext. showTaskAt starts a dialog only when nothing is executing, the manager
 * is not suspended, no current task is set and the optional interceptor allows it. Starting sets
 * executing, which only setExecuting clears; currentTask is set through setCurrentTask and cleared
 * by onDialogClosed. Tasks are matched by dialog class name throughout, so each class holds at
 * most one queued task.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

@NBSInstrumented
public class PopupManager
{
	/**
	 * Copies the dialog's priority and class name when the task is created, so later priority
	 * changes in the dialog do not reorder the queue.
	 */
	public static class PopupTask
	{
		public int priority; // 弹窗优先级
		public PopupTaskDialog<?> dialog; // 弹窗实例
		public String className; // 弹窗类名

		public static PopupTask of(PopupTaskDialog<?> dialog)
		{
			PopupTask task = new PopupTask();
			task.dialog = dialog;
			task.priority = dialog.getPriority();
			task.className = dialog.getClass().getName();
			return task;
		}
	}

	public interface Interceptor2
	{
		boolean intercept();
	}

	/**
	 * Set to true just before a dialog's execute call, which makes showTaskAt return early until
	 * setExecuting(false) is called.
	 */
	public boolean executing; // 是否正在执行弹窗任务中

	public LinkedList<PopupTask> taskQueue = new LinkedList<>(); // 任务队列
	/**
	 * Mirrors the class names held in taskQueue and is what enqueue checks for duplicates, so
	 * every add or remove of a task must update both.
	 */
	public HashSet<String> taskNames = new HashSet<>(); // 用于记录弹窗是否存在
	public boolean suspended; // 是否挂起弹窗(挂起时,队列中所有弹窗都不执行)
	public PopupTask currentTask; // 当前正在执行的任务

	public Interceptor2 interceptor; // 弹窗拦截器

	/**
	 * A scratch list rebuilt by logTaskList for log output.
	 */
	public ArrayList<String> taskNameList = new ArrayList<>();

	public PopupManager()
	{

		executing = false;
	}

	/**
	 * 添加一个PopupTaskDialog<?>
	 */
	public PopupManager enqueue(PopupTaskDialog<?> dialog)
	{
		if (dialog == null)
		{
			return this;
		}

		// A dialog whose class is already queued is dropped, but showNext below still runs.
		if (!taskNames.contains(dialog.getClass().getName()))
		{
			dialog.setPopManager(this);
			PopupTask task = PopupTask.of(dialog);

			int len = taskQueue.size();

			int index = len;
			// Finds the first task with a strictly lower priority, so equal priorities keep
			// arrival order: with queued priorities [5, 3, 3], a new 4 goes to index 1 and a new 3
			// goes to the end at index 3.
			for (int i = 0; i < len; i++)
			{
				PopupTask item = taskQueue.get(i);
				if (task.priority > item.priority)
				{
					index = i;
					break;
				}
			}

			taskQueue.add(index, task);
			taskNames.add(dialog.getClass().getName());
			logTaskList(String.format(" add %1s", dialog.getClass().getSimpleName()));
		}
		showNext();
		return this;
	}

	/**
	 * 切换tab时,若没有任务在执行则取消挂起
	 */
	public void switchTab(int index)
	{
		// Suspension is lifted only when no dialog is executing or current; otherwise the showNext
		// call below returns early.
		if (executing || hasCurrentTask())
		{
			LogUtil.log("PopManager", String.format("action: 切换tab index = %1s task executing", index));
		}
		else
		{
			LogUtil.log("PopManager", String.format("action: 切换tab index = %1s no task executing or show", index));
			setSuspended(false);
		}

		showNext();
	}

	/**
	 * 清空弹窗任务
	 */
	public void clearTasks()
	{
		// Only the queue and name set are emptied; currentTask and executing stay as they are, so
		// a dialog already showing remains current.
		if (taskQueue != null)
		{
			taskQueue.clear();
			taskNames.clear();
		}
	}

	/**
	 * Returns the first queued dialog whose class name equals clazz's name exactly; subclasses do
	 * not match.
	 */
	public <T extends PopupTaskDialog<?>> T findTask(Class<T> clazz)
	{
		int len = taskQueue.size();
		for (int i = 0; i < len; i++)
		{
			PopupTask item = taskQueue.get(i);
			if (item.className.equals(clazz.getName()))
			{
				return (T) item.dialog;
			}
		}
		return null;
	}

	public void dismissCurrent()
	{
		if (currentTask != null)
		{
			currentTask.dialog.dismissDialog(true);
		}
	}


	public void showNextAfter(AbstractCustomDialog<?> dialog)
	{
		int length = taskQueue.size();
		int index = 0;
		// Keeps the last matching index; when nothing matches, index stays 0 and the task at index
		// 1 is tried. With three tasks and a match at index 2, index becomes 3 and nothing is
		// shown.
		for (int i = 0; i < length; i++)
		{
			PopupTask item = taskQueue.get(i);
			if (dialog.getClass().getName().equals(item.className))
			{
				index = i;
			}
		}
		index = index + 1;
		if (index < length)
		{
			showTaskAt(index);
		}
	}

	/**
	 * 显示下一条弹窗
	 */
	public void showNext()
	{
		LogUtil.log("PopManager", String.format("action: pop() %1s", ""));
		showTaskAt(0);
	}

	public void showTaskAt(int index)
	{
		// Each of these states leaves the queue untouched and shows nothing; an index past the end
		// is also ignored.
		if (executing || suspended || hasCurrentTask() || index >= taskQueue.size())
		{
			return;
		}

		// A veto returns before executing is set, so a later showNext can try again.
		if (interceptor != null && interceptor.intercept())
		{
			return;
		}

		// executing is set before execute, so a showNext reached while the dialog is executing
		// returns early.
		setExecuting(true);
		LogUtil.log("PopManager", String.format("执行弹窗 = %1s, index = %2s", taskQueue.get(index).dialog.getClass().getSimpleName(), index));
		taskQueue.get(index).dialog.execute();

	}

	public final void logTaskList(String msg)
	{
		taskNameList.clear();
		for (PopupTask item : taskQueue)
		{
			taskNameList.add(item.dialog.getClass().getSimpleName());
		}
		Gson gson = GsonProvider2.getInstance().getGson();
		LogUtil.log("PopManager", String.format("action:%1s, taskList = %2s", msg,
			!(gson instanceof Gson) ? gson.toJson(taskNameList) : NBSGsonInstrumentation.toJson(gson, taskNameList)));

	}

	public void removeTask(PopupTaskDialog<?> dialog)
	{
		// Removes only the first task whose class name matches the dialog.
		PopupTask pop = null;
		for (PopupTask item : taskQueue)
		{
			if (item.className.equals(dialog.getClass().getName()))
			{
				pop = item;
				break;
			}
		}
		if (pop != null)
		{
			taskQueue.remove(pop);
			taskNames.remove(pop.className);
			logTaskList("removeDialog");
		}
	}

	/**
	 * 弹窗关闭后清除当前任务,按需将其移出队列
	 */
	public void onDialogClosed(PopupTaskDialog<?> dialog, boolean deleteTask)
	{
		// With a current task, the dialog argument is ignored and the queue entry is removed only
		// when deleteTask is true; without one, the dialog's task is always removed by class name.
		// Neither branch clears executing or calls showNext.
		if (currentTask != null)
		{
			if (deleteTask)
			{
				taskQueue.remove(currentTask);
				taskNames.remove(currentTask.className);
				logTaskList("removeDialog");
			}
			currentTask = null;
		}
		else
		{
			removeTask(dialog);
		}
	}

	public void setCurrentTask(PopupTaskDialog<?> dialog)
	{
		// currentTask changes only when the dialog's class is still in the queue; otherwise it
		// keeps its previous value.
		for (PopupTask item : taskQueue)
		{
			if (item.className.equals(dialog.getClass().getName()))
			{
				currentTask = item;
				break;
			}
		}
	}

	public boolean interceptBack()
	{
		// Returns true only while a current task exists and its dialog consumes the back key.
		if (hasCurrentTask() && ((AbstractCustomDialog<?>) currentTask.dialog).interceptOnKeyBack())
		{
			return true;
		}
		return false;
	}

	public boolean hasCurrentTask()
	{
		return currentTask != null;
	}

	public boolean isCurrentTask(@NonNull Class<? extends PopupTaskDialog<?>> dialogClass)
	{
		return hasCurrentTask() && currentTask.className.equals(dialogClass.getName());
	}

	/**
	 * 设置是否挂起
	 */
	public void setSuspended(boolean suspended)
	{
		this.suspended = suspended;
	}

	/**
	 * 设置是否正在执行弹窗任务,为true时不再执行队列中的弹窗
	 */
	public void setExecuting(boolean executing)
	{
		this.executing = executing;
	}

	public void setInterceptor(Interceptor2 interceptor)
	{
		this.interceptor = interceptor;
	}
}
