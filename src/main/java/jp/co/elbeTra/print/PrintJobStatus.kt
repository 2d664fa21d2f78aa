package jp.co.elbeTra.print

/**
 * New PrintJob instances start as PENDING; PrintQueue sets PROCESSING when it dispatches a job.
 */
enum class PrintJobStatus {
    PENDING,    // 等待中
    PROCESSING, // 处理中
    COMPLETED,  // 已完成
    TIMEOUT,    // 超时
    FAILED      // 失败
}
