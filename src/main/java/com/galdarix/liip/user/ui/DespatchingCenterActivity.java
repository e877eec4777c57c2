package com.galdarix.liip.user.ui;

/**
 *LIIP_USER
 * 发货中心Activity：即收货中心，各列表按 which = 2 查询自己发出的订单
 */

public class DespatchingCenterActivity extends ReceivingCenterActivity {

}
