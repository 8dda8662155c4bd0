package com.quanenix.legal.util;

/**
 * 页面的唯一标识（ctrl.ScrollablePage.getUniqueId 的返回类型）
 */
public class MessageSequenceId {
}
