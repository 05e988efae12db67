<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1"></head>
<body style="margin:0;background:#1565C0;color:#FFFFFF;font-family:sans-serif">
<h2 style="margin:0;padding:16px">Everyday English Lessons</h2>
<p style="margin:0;padding:0 16px 16px">Short dialogues to listen to at normal and slow speed.</p>
</body>
</html>
