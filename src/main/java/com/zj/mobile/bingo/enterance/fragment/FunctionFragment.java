package com.zj.mobile.bingo.enterance.fragment;

import com.zj.mobile.bingo.base.BaseFragment;

/**
 * 工作标签页(新版)。解析应用商店楼层时,名称等于pageName的模块(常用应用)保留服务端给出的顺序
 */
public class FunctionFragment extends BaseFragment {
    /** 常用应用模块的名称,与FunctionOldFragment.commonModuleName相同 */
    public static String pageName = "";
}
