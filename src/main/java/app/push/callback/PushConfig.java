package app.push.callback;

/**
 * 推送配置类
 */
public class PushConfig {

}
