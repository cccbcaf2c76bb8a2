/*
 * Runs loadConfigs with the manager's own context on the thread the task is posted to.
 */
package cn.belrotor.launcher2;

class LoadConfigTask
  implements Runnable
{
  final IconConfigManager manager;

  LoadConfigTask(IconConfigManager manager)
  {
    this.manager = manager;
  }

  public void run()
  {
    this.manager.loadConfigs(this.manager.context);
  }
}
