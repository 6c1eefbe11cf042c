/*
 * Declares three setup hooks: building the UI, wiring events and loading data.
 */
package app.base;

public interface Initializable {
    
    /**
     * 初始化界面
     */
    void initUI();
    
    /**
     * 初始化事件
     */
    void initEvent();
    
    /**
     * 初始化数据
     */
    void initData();
}
