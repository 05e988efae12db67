<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1"></head>
<body style="font-family:sans-serif">
<ul>
<li><a href="{{RESULTS_URL}}lesson-1.html?id=1">Lesson 1: Greetings</a></li>
<li><a href="{{RESULTS_URL}}lesson-2.html?id=2">Lesson 2: Meeting people</a></li>
</ul>
</body>
</html>
