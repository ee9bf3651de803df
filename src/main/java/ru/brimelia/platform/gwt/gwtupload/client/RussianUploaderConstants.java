/*
 * Supplies the Russian wording for the messages and labels that the gwtupload uploader shows to
 * the user, by implementing its UploaderConstants interface. Each text is a private static final
 * String, and each overridden method returns exactly one of them. The class holds no mutable
 * state, so one instance can be shared by any number of callers. The widget decides when each
 * method is called; this class only maps each message key to its fixed wording.
 */
package ru.brimelia.platform.gwt.gwtupload.client;

import gwtupload.client.IUploader;

/**
 * Because the class is concrete, every abstract method of IUploader.UploaderConstants needs an
 * override here, so if the interface gains one this class stops compiling until its text is added.
 */
public class RussianUploaderConstants implements  IUploader.UploaderConstants {

    /**
     * The cancel label is a single space rather than words, so the control shows no readable
     * caption while its text is still not empty.
     */
    private static final String UPLOAD_LABEL_CANCEL = " ";
    private static final String UPLOAD_STATUS_CANCELED = "Отменено";
    private static final String UPLOAD_STATUS_CANCELING = "Идёт отмена ...";
    private static final String UPLOAD_STATUS_DELETED = "Удалить";
    private static final String UPLOAD_STATUS_ERROR = "Ошибка";
    private static final String UPLOAD_STATUS_IN_PROGRESS = "Выполняется";
    private static final String UPLOAD_STATUS_QUEUED = "В очереди";
    private static final String UPLOAD_STATUS_SUBMITTING = "Подтверждение формы ...";
    private static final String UPLOAD_STATUS_SUCCESS = "Выполнено";
    private static final String UPLOADER_ACTIVE_UPLOAD = "Загрузка уже выполняется, попробуйте позже.";
    private static final String UPLOADER_ALREADY_DONE = "Этот файл уже был загружен.";
    /**
     * Several messages are written as concatenated literals containing \n breaks; Java folds such
     * concatenations into one compile-time constant, so the split costs nothing at run time.
     */
    private static final String UPLOADER_BLOBSTORE_ERROR = "Похоже приложение сконфигуровано использовать GAE blobstore.\n"
                                                           + "На сервере произошла ошибка при создании Upload-Url.\n"
                                                           + "Убедитесь что биллинг доступен ждя этого приложения для использования blobstore.";
    private static final String UPLOADER_BROWSE = "Выберите файл для загрузки ...";
    private static final String UPLOADER_DROP = "Переместите файлы сюда.";
    private static final String UPLOADER_INVALID_EXTENSION = "Недопустимый тип для загрузки.";
    private static final String UPLOADER_SEND = "Отправить";
    private static final String UPLOADER_SERVER_ERROR = "Некорректный ответ сервера. Убедитесь, что вы правильно сконфигурировали приложение на стороне сервера.";
    /**
     * The literal is split mid-word across pieces, so edits must keep the pieces joined with no
     * added spaces; the closing sentence is left in English as a note for developers.
     */
    private static final String SUBMIT_ERROR = "Невозможно автоматически подтвердить форму, похоже уровень безопасности вашего бр"
                                               + "аузера блокирует эту опцию.\nДля разработчика: If you are using jsupload and y"
                                               + "ou do not need cross-domain, try a version compiled with the standard linker?";
    private static final String UPLOADER_SERVER_UNAVAILABLE = "Нет связи с сервером.";
    /**
     * Each of the first three \n breaks is followed by a space, which indents the next line by one
     * character wherever the newline is rendered; the last break has none.
     */
    private static final String UPLOADER_TIMEOUT = "Превышен интервал отправки файла:\n возможно ваш браузер некорректно отправил файл,\n "
                                                   + "истекла сессия\n или произошла ошибка на стороне сервера.\nПопробуйте ещё раз.";
    private static final String UPLOADER_BAD_SERVER_RESPONSE = "Ошибка во время загрузки файла, ответ сервера имеет формат, который не рас"
                                                               + "познается клиентом.\n.";
    /**
     * As with the other long messages, a word is split across the two pieces, so the text reads
     * correctly only when they stay adjacent.
     */
    private static final String UPLOADER_BLOB_STORE_BILLING = "Дополнительная информация: кажется, что вы используете blobstore, поэтому для т"
                                                              + "ого, чтобы загрузить большие файлы убедитесь, что ваше приложение биллинга включено.";
    private static final String UPLOADER_INVALID_PATH_ERROR = "Ошибка вы набрали неправильное имя файла, выберите правильное.";
    private static final String UPLOADER_BAD_PARSING = "Проверьте логи на стороне сервера, возможно было создано исключение, или возможно бы"
                                                       + "л сделан CORS-запрос.";

    /**
     * Each override returns its constant unchanged, with no parameters or formatting, so every
     * call on every instance gives the same text.
     */
    @Override
    public String uploadLabelCancel() {
        return UPLOAD_LABEL_CANCEL;
    }

    @Override
    public String uploadStatusCanceled() {
        return UPLOAD_STATUS_CANCELED;
    }

    @Override
    public String uploadStatusCanceling() {
        return UPLOAD_STATUS_CANCELING;
    }

    @Override
    public String uploadStatusDeleted() {
        return UPLOAD_STATUS_DELETED;
    }

    @Override
    public String uploadStatusError() {
        return UPLOAD_STATUS_ERROR;
    }

    @Override
    public String uploadStatusInProgress() {
        return UPLOAD_STATUS_IN_PROGRESS;
    }

    @Override
    public String uploadStatusQueued() {
        return UPLOAD_STATUS_QUEUED;
    }

    @Override
    public String uploadStatusSubmitting() {
        return UPLOAD_STATUS_SUBMITTING;
    }

    @Override
    public String uploadStatusSuccess() {
        return UPLOAD_STATUS_SUCCESS;
    }

    @Override
    public String uploaderActiveUpload() {
        return UPLOADER_ACTIVE_UPLOAD;
    }

    @Override
    public String uploaderAlreadyDone() {
        return UPLOADER_ALREADY_DONE;
    }

    @Override
    public String uploaderBlobstoreError() {
        return UPLOADER_BLOBSTORE_ERROR;
    }

    @Override
    public String uploaderBrowse() {
        return UPLOADER_BROWSE;
    }

    @Override
    public String uploaderDrop() {
        return UPLOADER_DROP;
    }

    @Override
    public String uploaderInvalidExtension() {
          return UPLOADER_INVALID_EXTENSION;
    }

    @Override
    public String uploaderSend() {
        return UPLOADER_SEND;
    }

    @Override
    public String uploaderServerError() {
        return UPLOADER_SERVER_ERROR;
    }

    /**
     * The method name and its constant name do not share the UPLOADER prefix, so the pairing is
     * fixed only by this return statement; check it when renaming either.
     */
    @Override
    public String submitError() {
        return SUBMIT_ERROR;
    }

    @Override
    public String uploaderServerUnavailable() {
        return UPLOADER_SERVER_UNAVAILABLE;
    }

    @Override
    public String uploaderTimeout() {
        return UPLOADER_TIMEOUT;
    }

    @Override
    public String uploaderBadServerResponse() {
        return UPLOADER_BAD_SERVER_RESPONSE;
    }

    @Override
    public String uploaderBlobstoreBilling() {
        return UPLOADER_BLOB_STORE_BILLING;
    }

    @Override
    public String uploaderInvalidPathError() {
        return UPLOADER_INVALID_PATH_ERROR;
    }

    /**
     * Keeps the pattern of one constant and one override per interface method, so each message key
     * has exactly one wording in this class.
     */
    @Override
    public String uploaderBadParsing() {
        return UPLOADER_BAD_PARSING;
    }
}
